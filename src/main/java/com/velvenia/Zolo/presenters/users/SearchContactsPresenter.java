package com.velvenia.Zolo.presenters.users;

import com.velvenia.Zolo.activities.search.SearchContactsActivity;
import com.velvenia.Zolo.api.APIService;
import com.velvenia.Zolo.api.apiServices.UsersService;
import com.velvenia.Zolo.app.WhatsCloneApplication;
import com.velvenia.Zolo.interfaces.Presenter;

import io.realm.Realm;

/**
 * The service is created in loadContacts, not in the constructor, so each call builds a new one.
 */
public class SearchContactsPresenter implements Presenter {

    private SearchContactsActivity activity;
    private Realm realm;

    // Servicios Usuario
    private UsersService usersService;

    //-- Constructor
    public SearchContactsPresenter(SearchContactsActivity activity) {

        this.activity = activity;
        this.realm = WhatsCloneApplication.getRealmDatabaseInstance();
    }

    // Carga los contactos.
    public void loadContacts() {
        // Instancia del servicio API
        APIService mAPIService = APIService.with(activity);
        // Servicios del usuario.
        usersService = new UsersService(realm, activity, mAPIService);

        // Obtiene el listado de contactos a través del servicio.
        usersService.getAllContacts()
                .subscribe(activity::showContacts, SearchContactsActivity::onErrorLoading);
    }

    // Cierra la instancia de REALM.
    public void closeRealm() {
        // Realm is opened in the constructor, so this can be called even if loadContacts never
        // ran. The close is unconditional.
        this.realm.close();
    }
}
