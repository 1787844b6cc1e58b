package com.velvenia.Zolo.api.apiServices;

import com.velvenia.Zolo.models.messages.ConversationsModel;

import io.realm.ag;
import io.realm.bk;
import io.realm.bn;

public class ConversationsService {

    private ag realm;

    public ConversationsService(ag realm) {
        this.realm = realm;
    }

    public final io.reactivex.l<bk<ConversationsModel>> getConversations() {
        return io.reactivex.l.just(realm.a(ConversationsModel.class)
                .a("LastMessageId", bn.DESCENDING)
                .f()
        ).filter(bk::d);
    }
}
