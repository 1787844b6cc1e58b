package com.velvenia.Zolo.presenters.users;

import android.os.Handler;
import android.support.v7.app.AlertDialog;

import com.velvenia.Zolo.R;
import com.velvenia.Zolo.activities.NewConversationContactsActivity;
import com.velvenia.Zolo.activities.PrivacyActivity;
import com.velvenia.Zolo.api.APIService;
import com.velvenia.Zolo.api.apiServices.UsersService;
import com.velvenia.Zolo.app.WhatsCloneApplication;
import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.helpers.PermissionHandler;
import com.velvenia.Zolo.helpers.PreferenceManager;
import com.velvenia.Zolo.helpers.UtilsPhone;
import com.velvenia.Zolo.interfaces.Presenter;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.util.List;

import static android.Manifest.permission.READ_CONTACTS;

/**
 * Presenter Contacts Screen (Contacts)
 */
public class ContactsPresenter implements Presenter {

    /**
     * Only one of the two activity fields is set, depending on which constructor was used. The
     * other stays null, and every method branches on that null.
     */
    private NewConversationContactsActivity newConversationActivity;
    private PrivacyActivity privacyActivity;
    private Realm realm;

    // Servicios Usuario
    private UsersService usersService;


    //-- Constructor
    // New Conversation Activity
    public ContactsPresenter(NewConversationContactsActivity newConversationActivity) {

        // Binds activity
        this.newConversationActivity = newConversationActivity;


        // Realm Manager
        this.realm = WhatsCloneApplication.getRealmDatabaseInstance();
    }

    // Privacy Activity
    public ContactsPresenter(PrivacyActivity privacyActivity) {

        // Binds activity
        this.privacyActivity = privacyActivity;

        // Realm Manager
        this.realm = WhatsCloneApplication.getRealmDatabaseInstance();
    }

    // Load users
    public void loadUsers(){

        // The privacy screen is checked first. It only loads the user list. The new-conversation
        // screen also goes through the phone contact sync in getAllContacts.
        if(privacyActivity != null){

            // Instancia del servicio API
            APIService apiService = APIService.with(privacyActivity);

            // Servicio de usuario
            usersService = new UsersService(realm, privacyActivity, apiService);

            // Obtiene el listado de usuarios.
            usersService.getBlockedUsers().subscribe(response -> {

                // Verifica la respuesta y el estado sea correcto.
                if (response.isSuccessful()) {

                    // Envia la notificación al activity para actualizar la
                    // interfaz de usuario.
                    privacyActivity.showBlockedContacts(response.body());
                } else {

                    // Establece el error en la instancia de consola.
                    new StringBuilder(" ").append(response.body());
                    // Muestra en LOG de consola el error.
                    AppHelper.logCat();
                }
            }, error -> {

                // Establece el error en la instancia de consola.
                new StringBuilder(" ").append(error.getMessage());
                // Muestra en LOG de consola el error.
                AppHelper.logCat();
            });

        } else if(newConversationActivity != null) {

            // Instancia del servicio API
            APIService apiService = APIService.with(newConversationActivity);

            // Servicio de usuario
            usersService = new UsersService(realm, newConversationActivity, apiService);

            // Obtiene el listado de contactos.
            getAllContacts();
        }
    }

    // Get All contacts
    // Obtiene el listado de contactos del teléfono.
    public void getAllContacts() {

        // Verifica que exista la actividad para obtener los contactos del telefono.
        if (newConversationActivity != null) {

            // Comienza el progreso.
            newConversationActivity.showLoading();

            // Si no hay contactos guardados se vuelven a sincronizar.
            if (usersService.getContactsCount() == 0) {

                // Sincronizando datos para realm.
                Observable.<List>create(emitter -> {
                    // Any exception while reading the phone contacts goes to the emitter's error
                    // path instead of escaping create, so it reaches the error consumer below.
                    try {
                        // Obtiene todos los contactos.
                        emitter.onNext(UtilsPhone.getPhoneContacts());
                        emitter.onComplete();
                    } catch (Exception e) {
                        emitter.onError(e);
                    }
                })// Ejecuta los siguientes procesos en otro hilo.
                        .subscribeOn(Schedulers.computation())
                        // Sincroniza los contactos del telefono con los contactos de realm.
                        .subscribe(numberFound ->
                                usersService.updateContacts(numberFound)
                                        .subscribe(contacts -> {
                                            // This is scheduled 2000 ms after each item the sync
                                            // emits, so a sync that emits several items schedules
                                            // several refreshContactList runs.
                                            new Handler().postDelayed(this::refreshContactList, 2000);

                                        }, error -> {
                                            newConversationActivity.onErrorLoading(error);
                                        }, () -> {
                                        })
                                , error -> {
                                    new StringBuilder(" ").append(error.getMessage());
                                    // Muestra en LOG de consola el error.
                                    AppHelper.logCat();
                                }
                        );

            }

            // This delayed load runs whether or not the sync above was started. On an empty store
            // it can run before the sync has produced anything.
            new Handler().postDelayed(() -> {
                        // The outer try only catches exceptions thrown while subscribing or
                        // saving. Errors emitted by the stream go to the activity instead.
                        try {
                            // Obtiene el listado de contactos del telefono
                            usersService.getAllContacts()
                                    .subscribe(
                                            // Envia la lista de contactos al activity para actualizar la
                                            // interfaz de usuario.
                                            newConversationActivity::showContacts,
                                            // Envia el error al activity para actualizar la interfaz de usuario.
                                            newConversationActivity::onErrorLoading,
                                            // Detiene el progreso.
                                            () -> newConversationActivity.hideLoading());
                            // Saving the count has its own try, so a failure here is logged
                            // without skipping anything else. It stores the same getContactsCount() value the
                            // zero check above reads.
                            try {
                                // Guarda localmente el número de contactos.
                                PreferenceManager.setContactsCount(newConversationActivity, usersService.getContactsCount());
                            } catch (Exception e) {
                                // Muestra en LOG de consola el error.
                                AppHelper.logCat();
                            }
                        } catch (Exception e) {
                            new StringBuilder("getAllContacts Exception ContactsPresenter ")
                                    .append(e.getMessage());
                            // Muestra en LOG de consola el error.
                            AppHelper.logCat();
                        }
                    }
                    // Tiempo al actualizar el RecyclerView
                    , 1000);
        }
    }

    // Funciones para el Activity
    // Cerrar Realm Manager
    public void closeRealm() {
        // Close is guarded by the isClosed() check. The other presenters in this package call close
        // unconditionally.
        if(!this.realm.isClosed())
            this.realm.close();
    }

    /**
     * Sincroniza los contactos del teléfono con el servidor.
     */
    public void syncContacts() {
        // This does nothing when the presenter was built for the privacy screen.
        if (newConversationActivity != null) {

            // Without the permission, it only requests it. The sync is not retried here after the
            // request.
            if (PermissionHandler.checkPermission(newConversationActivity, READ_CONTACTS)) {

                // -- LOG
                AppHelper.logCat();

                // Comienza el progreso.
                newConversationActivity.showLoading();

                // Crea el observable.
                Observable.<List>create(emitter -> {
                    // As in getAllContacts, a failure reading contacts is passed to the emitter
                    // rather than thrown.
                    try {
                        // Obtiene todos los contactos.
                        emitter.onNext(UtilsPhone.getPhoneContacts());
                        // -- Termina el observable.
                        emitter.onComplete();
                    } catch (Exception e) {
                        // Obtiene el error en el observable.
                        emitter.onError(e);
                    }
                })
                        .subscribeOn(Schedulers.computation())
                        .subscribe(foundNumbers -> {

                            // Sincroniza los contactos encontrados con el servidor.
                            usersService.updateContacts(foundNumbers)
                                    // Se suscribe.
                                    .subscribe(
                                            contacts -> new Handler().postDelayed(this::refreshContacts, 2000),
                                            error -> {
                                                // Envia el error al activity para actualizar la interfaz de usuario.
                                                newConversationActivity.onErrorLoading(error);
                                                // The dialog uses the activity as its context and is
                                                // shown after the error is forwarded to it. It can't
                                                // be cancelled, and the accept button only dismisses
                                                // it.
                                                AlertDialog.Builder builder = new AlertDialog.Builder(newConversationActivity);
                                                // Mensaje para mostrar.
                                                builder.setMessage(newConversationActivity.getString(R.string.error_sync_contacts));
                                                // positive button
                                                builder.setPositiveButton(R.string.accept, (dialog, which) -> {

                                                });

                                                // No se puede cancelar
                                                builder.setCancelable(false);

                                                // show Error
                                                builder.show();

                                            },
                                            // Detiene el progreso.
                                            () -> newConversationActivity.hideLoading());

                        }, error -> {
                            new StringBuilder(" ").append(error.getMessage());
                            // Muestra en LOG de consola el error.
                            AppHelper.logCat();
                        });

                // This request is not chained to the contact sync above. It starts right after
                // that subscription, so the two run independently.
                usersService.getContactInfo(PreferenceManager.getUserId(newConversationActivity))
                        .subscribe(contact -> {

                            AppHelper.logCat();
                        }, error -> {

                            AppHelper.logError();
                        });
            } else {

                // --- LOG
                AppHelper.logCat();

                // Requiere el permiso del telefono.
                PermissionHandler.requestPermission(newConversationActivity, READ_CONTACTS);
            }
        }
    }

    /**
     * Recarga el listado de contactos y muestra un mensaje de contactos cargados.
     */
    final void refreshContacts() {
        // The loaded message at the end is shown even when one of these try blocks caught an
        // exception.
        try {
            // Obtiene el listado de contactos a través del servicio.
            usersService.getAllContacts()
                    .subscribe(contacts -> {
                        // Obtiene el listado para actualizar la interfaz de usuario del Activity.
                        newConversationActivity.showContacts(contacts);
                    }, error -> {
                        // Envia el error al Activity.
                        newConversationActivity.onErrorLoading(error);
                    }, () -> newConversationActivity.hideLoading());

            try {
                // Guarda localmente el número de contactos.
                PreferenceManager.setContactsCount(newConversationActivity, usersService.getContactsCount());
            } catch (Exception e) {
                // Muestra en LOG de consola el error.
                AppHelper.logCat();
            }
        } catch (Exception e) {
            // ---- LOG
            AppHelper.logCat();
        }
        // Muestra un mensaje de contactos cargados.
        AppHelper.showToast(newConversationActivity, newConversationActivity.getString(R.string.contacts_loaded));
    }

    /**
     * These declare throws Exception so they can be used as subscribe consumers.
     */
    static final void logLoadError() throws Exception {
        //Log
        AppHelper.logCat();

    }

    static final void logFetchError() throws Exception {
        // log
        AppHelper.logCat();
    }


    static final void logContactSaved() throws Exception {

        // Log
        AppHelper.logCat();
    }

    /**
     * Refresh ContactList
     */
    final void refreshContactList() {

        // The newConversationActivity is used as the context here. On success this calls
        // logContactSaved, and on error it calls logFetchError.
        usersService.getContactInfo(PreferenceManager.getUserId(newConversationActivity))
                .subscribe(contact -> logContactSaved(), error -> logFetchError());


    }

}
