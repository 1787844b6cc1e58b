/*
 * Stores one contact as a Realm row keyed by an int id, with profile text and several boolean
 * flags. Some accessors use names that differ from their fields: getUsername returns displayName,
 * which setDisplayName writes, and getImage returns avatar, which setAvatar writes. id and linked
 * have getters but no setters, and hidden is the only field with final accessors.
 */
package com.velvenia.Zolo.models.users.contacts;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ContactsModel extends RealmObject {

    /**
     * With no setter here, id stays 0 on an object created with new. A unique key must be supplied
     * another way, such as realm.createObject(ContactsModel.class, key); otherwise two such
     * objects clash on key 0.
     */
    @PrimaryKey
    private int id;

    private String displayName;

    private String avatar;
    private String nickname;
    private String email;
    /**
     * position is stored as given, and nothing here keeps positions unique or contiguous across
     * contacts.
     */
    private int position;
    private String phone;
    private String status;
    private String country;
    private String region;
    private boolean verified;
    private boolean favorite;
    private boolean online;
    private boolean hidden;
    /**
     * Has no setter, so it is true only where the stored Realm value or reflection sets it.
     */
    private boolean linked;

    public boolean isLinked() {
        return linked;
    }

    public final boolean isHidden() {
        return hidden;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public int getId() {
        return id;
    }

    public String getUsername() {
        return displayName;
    }

    public String getImage() {
        return avatar;
    }

    public String getPhone() {
        return phone;
    }

    public String getNickname() {
        return nickname;
    }

    public String getEmail() {
        return email;
    }

    public int getPosition() {
        return position;
    }

    public String getStatus() {
        return status;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public String getRegion() {
        return region;
    }

    public String getCountry() {
        return country;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

}
