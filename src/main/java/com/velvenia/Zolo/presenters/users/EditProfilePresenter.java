/*
 * Binds to the registration-completion screen, the profile screen or the username screen, or to
 * none, and opens a Realm instance at construction. init() must run before loadProfile or
 * updateProfile, because it builds the UsersService that both of them use. Until then usersService
 * is null. updateProfile sends a username edit through that service. If isNew is true it finishes
 * registration and opens the main screen; otherwise it closes the username screen. The static
 * handleImagePickResult turns a gallery or camera result into a file path and posts it on the
 * EventBus. closeRealm releases the Realm opened in the constructor.
 */
package com.velvenia.Zolo.presenters.users;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import com.velvenia.Zolo.R;
import com.velvenia.Zolo.activities.main.MainActivity;
import com.velvenia.Zolo.activities.main.welcome.CompleteRegistrationActivity;
import com.velvenia.Zolo.activities.profile.EditProfileActivity;
import com.velvenia.Zolo.activities.profile.EditUsernameActivity;
import com.velvenia.Zolo.animations.AnimationsUtil;
import com.velvenia.Zolo.api.APIService;
import com.velvenia.Zolo.api.apiServices.UsersService;
import com.velvenia.Zolo.app.WhatsCloneApplication;
import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.helpers.Files.FilesManager;
import com.velvenia.Zolo.helpers.PermissionHandler;
import com.velvenia.Zolo.helpers.PreferenceManager;
import com.velvenia.Zolo.interfaces.Presenter;
import com.velvenia.Zolo.models.users.Pusher;
import com.velvenia.Zolo.services.MainService;

import io.realm.Realm;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

public class EditProfilePresenter implements Presenter {

    private CompleteRegistrationActivity registrationActivity;
    private EditProfileActivity profileActivity;
    private EditUsernameActivity usernameActivity;
    private Realm realm;
    /**
     * Only the EditUsernameActivity constructor sets this to true. init() tests it before anything
     * else, so username mode wins over whichever other screen fields are set.
     */
    private boolean usernameMode = false;

    private UsersService usersService;
    private APIService apiService;

    public EditProfilePresenter(CompleteRegistrationActivity registrationActivity) {

        this.registrationActivity = registrationActivity;
        this.realm = WhatsCloneApplication.getRealmDatabaseInstance();
    }

    public EditProfilePresenter(EditProfileActivity profileActivity) {
        this.profileActivity = profileActivity;
        this.realm = WhatsCloneApplication.getRealmDatabaseInstance();
    }

    public EditProfilePresenter(EditUsernameActivity usernameActivity) {
        this.usernameMode = true;
        this.usernameActivity = usernameActivity;
        this.realm = WhatsCloneApplication.getRealmDatabaseInstance();
    }

    /**
     * Binds no screen and only opens the Realm instance, which closeRealm later releases.
     */
    public EditProfilePresenter() {
        this.realm = WhatsCloneApplication.getRealmDatabaseInstance();
    }

    // Funciones para el Activity
    public void init() {
        // Si no se usa el modo de nombre de usuario.
        if (!usernameMode) {

            // Si existe el Activity de registro.
            if (registrationActivity != null) {

                // Instancia del servicio API
                APIService registrationApiService = APIService.with(registrationActivity);

                // Servicio de usuario
                usersService = new UsersService(realm, registrationActivity, registrationApiService);

            } else {
                // This branch runs whenever registrationActivity is null outside username mode, so
                // it expects the profile constructor to have been used. It is the only init path
                // that loads data right away.
                apiService = APIService.with(profileActivity);

                usersService = new UsersService(realm, profileActivity, apiService);

                // Obtiene el perfil de usuario a través del servicio.
                loadProfile();
            }
        } else {

            // Se hace uso de nombre de usuario.

            apiService = APIService.with(usernameActivity);

            // Username mode builds the service but loads nothing. The username screen later calls
            // updateProfile with isNew false.
            usersService = new UsersService(realm, usernameActivity, apiService);
        }
    }

    /* Obtiene el perfil */
    public void loadProfile() {

        // Obtiene la información del perfil seleccionado a través del servicio.
        usersService.getContactInfo(PreferenceManager.getUserId(profileActivity))
                .subscribe(model -> {

                    // Actualiza la información.
                    profileActivity.showProfile(model);

                }, EditProfileActivity::onErrorLoading);
    }

    /* Public */
    public void closeRealm() {
        // Close is unconditional. Unlike the contacts presenter, there is no isClosed() check first.
        this.realm.close();
    }


    /* Implementamos método estático */
    /**
     * Handles image chooser/camera pick results. get the picked asset from camera or gallery
     */
    public static void handleImagePickResult(Activity activity,
                                             int requestCode, int resultCode, Intent intent) {

        // Establece el valor como nulo
        String picturePath = null;

        // Any result other than RESULT_OK, such as a cancelled pick, returns without logging,
        // posting an event or asking for permission.
        if (resultCode == Activity.RESULT_OK) {
            // Verifica que el permiso de lectura del almacenamiento esté activado.
            if (PermissionHandler.checkPermission(activity, READ_EXTERNAL_STORAGE)) {

                // ---- LOG
                AppHelper.logCat();


                // Case 5 is the gallery pick and case 6 the camera capture, as the case comments
                // mark them. Any other request code leaves picturePath null, so the code only logs
                // and posts nothing.
                switch (requestCode) {
                    // Imagen seleccionada
                    case 5:
                        picturePath = FilesManager.getPath
                                (activity, intent.getData());
                        break;

                    // Imagen capturada
                    case 6:
                        // A camera result with no data URI falls back to MediaStore. It queries
                        // external images sorted by DATE_TAKEN descending, so the first row is the
                        // most recently taken image.
                        if (intent.getData() == null) {
                            try {
                                String[] projection =
                                        new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                                                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                                                MediaStore.Images.Media.DATE_TAKEN,
                                                MediaStore.Images.Media.MIME_TYPE};

                                Cursor mImageCursor = activity.getApplicationContext().getContentResolver()
                                        .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                projection,
                                                null,
                                                null,
                                                MediaStore.Images.Media.DATE_TAKEN + " DESC");

                                // Consulta la imagen capturada más reciente
                                if (mImageCursor != null) {
                                    if (mImageCursor.moveToFirst()) {
                                        // Column 1 of the projection is
                                        // MediaStore.Images.Media.DATA, which holds the file path.
                                        // The cursor is closed on both the found and empty
                                        // branches before the method moves on.
                                        String filePath = mImageCursor.getString(1);
                                        mImageCursor.close();
                                        File file = new File(filePath);
                                        // The path is kept only if the file exists on disk. A
                                        // missing file gives null, and no event is posted.
                                        if (file.exists()) {
                                            picturePath = file.getPath();
                                        } else {
                                            picturePath = null;
                                        }
                                    } else {
                                        mImageCursor.close();
                                        picturePath = null;
                                    }
                                } else {
                                    picturePath = null;
                                }
                            } catch (Exception e) {
                                // -- LOG
                                new StringBuilder("error").append(e);
                                // -- LOG
                                AppHelper.logCat();
                            }
                        } else {
                            picturePath = FilesManager.getPath(activity, intent.getData());
                        }
                        break;

                    default:
                        break;
                }

                // A non-null path goes out as a Pusher tagged "ImageProfilePath" for any
                // subscriber on the default EventBus.
                if (picturePath != null) {

                    EventBus.getDefault().post(new Pusher("ImageProfilePath", picturePath));
                } else {
                    // ---- LOG
                    AppHelper.logCat();
                }
            } else {
                // ---- LOG
                AppHelper.logCat();

                // Solicita el permiso de lectura del almacenamiento
                PermissionHandler.requestPermission(activity, READ_EXTERNAL_STORAGE);
            }
        }
    }

    /**
     * isNew picks which bound screen receives the result. true expects registrationActivity and
     * false expects usernameActivity, so the presenter must have been built with the matching
     * constructor and then init() called. A failed call (the throwable branch) is only logged and
     * gives the user no feedback.
     */
    public void updateProfile(final String username, final boolean isNew) {
        usersService.editUsername(username).subscribe(response -> {
            if (response.isSuccess()) {
                if (isNew) {
                    AppHelper.showSnackbar(registrationActivity.getBaseContext(), registrationActivity.findViewById(R.id.root_view), response.getMessage(), R.color.green);
                    // Clearing this flag marks the registration as complete before the user moves
                    // on to the main screen.
                    PreferenceManager.setNeedsCompleteRegistration(registrationActivity, false);
                    // MainService is started only when it is not running, getToken() is non-null and isServiceDisabled()
                    // is false.
                    boolean isRunning = AppHelper.isServiceRunning(registrationActivity, MainService.class);
                    // The nested ifs start MainService only when it is not running, a token is
                    // stored and the service is not disabled. If any check fails, navigation still
                    // goes ahead.
                    if (!isRunning)
                        if (PreferenceManager.getToken(registrationActivity) != null)
                            if (!PreferenceManager.isServiceDisabled(registrationActivity)) {
                                Intent startSync = new Intent(registrationActivity, MainService.class);
                                registrationActivity.startService(startSync);
                            }
                    Intent intent = new Intent(registrationActivity, MainActivity.class);
                    // CLEAR_TOP with NEW_TASK starts MainActivity as the task root, removing
                    // screens above an existing instance. The registration screen then finishes
                    // and the transition animation runs.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    registrationActivity.startActivity(intent);
                    registrationActivity.finish();
                    AnimationsUtil.setTransitionAnimation(registrationActivity);
                } else {
                    AppHelper.showSnackbar(usernameActivity.getBaseContext(), usernameActivity.findViewById(R.id.username_root), response.getMessage(), R.color.green);
                    // After a successful rename, the "updateUserName" event tells EventBus
                    // subscribers to refresh, and then the username screen closes.
                    EventBus.getDefault().post(new Pusher("updateUserName"));
                    usernameActivity.finish();
                }
            } else {
                // On a failed response, the username screen shows the server's message in red. The
                // registration screen instead shows the local field_required string and ignores
                // the server message.
                if (!isNew)
                    AppHelper.showSnackbar(usernameActivity.getBaseContext(), usernameActivity.findViewById(R.id.username_root), response.getMessage(), R.color.red);
                else
                    AppHelper.showSnackbar(registrationActivity.getBaseContext(), registrationActivity.findViewById(R.id.root_view), registrationActivity.getString(R.string.field_required), R.color.red);
            }
        }, throwable -> {
            // Registra el error.
            AppHelper.logError();
        });
    }
}
