package com.velvenia.Zolo.fragments.media;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvenia.Zolo.app.EndPoints;
import com.velvenia.Zolo.app.WhatsCloneApplication;
import com.velvenia.Zolo.helpers.Files.FilesManager;
import com.velvenia.Zolo.models.messages.MessagesModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

/**
 * Media tab: the pictures and videos of the host activity's conversation (extra "conversationID");
 * DocumentsFragment and LinksFragment list its documents and links the same way.
 */
public class MediaFragment extends Fragment {
    /** 0 media, 1 documents, 2 links. */
    int kind;

    public static MediaFragment newInstance(String title) {
        return new MediaFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(getActivity());
        list.setLayoutManager(kind == 0 ? new GridLayoutManager(getActivity(), 3) : new LinearLayoutManager(getActivity()));
        Realm realm = WhatsCloneApplication.getRealmDatabaseInstance();
        list.setAdapter(new RowsAdapter(rows(realm, getActivity().getIntent().getIntExtra("conversationID", 0), kind), kind == 0));
        realm.close();
        return list;
    }

    /**
     * The conversation's media (kind 0: the picture's or video thumbnail's file or URL), documents
     * (1: file name and date) or links (2: message and date).
     */
    public static List<String[]> rows(Realm realm, int conversationId, int kind) {
        List<String[]> rows = new ArrayList<>();
        for (MessagesModel message : realm.where(MessagesModel.class).equalTo("conversationID", conversationId).findAll()) {
            if (kind == 0 && isFile(message.getImageFile())) {
                rows.add(new String[]{file(message.getImageFile(), "image/messageImage/")});
            } else if (kind == 0 && isFile(message.getVideoFile())) {
                rows.add(new String[]{file(message.getVideoThumbnailFile(), "video/messageVideoThumbnail/")});
            } else if (kind == 1 && isFile(message.getDocumentFile())) {
                rows.add(new String[]{FilesManager.getFileName(message.getDocumentFile()), message.getDate()});
            } else if (kind == 2 && message.getMessage() != null && Patterns.WEB_URL.matcher(message.getMessage()).find()) {
                rows.add(new String[]{message.getMessage(), message.getDate()});
            }
        }
        return rows;
    }

    /**
     * Messages keep "null" in their file slots when they carry no file.
     */
    static boolean isFile(String file) {
        return file != null && !file.equals("null");
    }

    /**
     * The file on this device (the sender's own), else its copy on the server.
     */
    static String file(String name, String folder) {
        return new File(name).exists() ? name : EndPoints.BASE_URL + folder + name;
    }
}
