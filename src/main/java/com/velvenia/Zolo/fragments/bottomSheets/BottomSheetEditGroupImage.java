package com.velvenia.Zolo.fragments.bottomSheets;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvenia.Zolo.R;

/**
 * Picks the new group image from the gallery (request 5) or the camera (request 6). The pick is
 * started from the activity, so ProfileActivity.onActivityResult gets the result with that code
 * and uploads the picked file.
 */
public class BottomSheetEditGroupImage extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_edit_group_image, container, false);
        view.findViewById(R.id.edit_group_image_gallery).setOnClickListener(v -> pick(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 5));
        view.findViewById(R.id.edit_group_image_camera).setOnClickListener(v -> pick(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 6));
        return view;
    }

    void pick(Intent intent, int requestCode) {
        getActivity().startActivityForResult(intent, requestCode);
        dismiss();
    }
}
