/*
 * Maps a friend-list response through Gson. The top level holds a page count and three counters,
 * allFriend, oneFriend and twoFriend, all as strings, plus a list read from the JSON key result.
 * Each ItemInfo entry in that list carries person details, a visibility flag and its own sublist
 * read from resultTwo. ItemTwoInfo entries end the nesting.
 */
package com.shop.preferential.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FriendInfo extends ErrorInfo {
    private String pageCount;
    /**
     * When built directly, the three counters start as empty strings rather than null; pageCount
     * has no such default.
     */
    private String allFriend = "";
    private String oneFriend = "";
    private String twoFriend = "";
    /**
     * Gson fills this from the JSON key result, so renaming the field leaves the key unchanged
     * while editing the annotation changes it.
     */
    @SerializedName("result")
    private List<ItemInfo> itemList;

    public String getPageCount() {
        return pageCount;
    }

    public void setPageCount(String pageCount) {
        this.pageCount = pageCount;
    }

    public List<ItemInfo> getItemList() {
        return itemList;
    }

    public void setItemList(List<ItemInfo> itemList) {
        this.itemList = itemList;
    }


    public String getAllFriend() {
        return allFriend;
    }

    public void setAllFriend(String allFriend) {
        this.allFriend = allFriend;
    }

    public String getOneFriend() {
        return oneFriend;
    }

    public void setOneFriend(String oneFriend) {
        this.oneFriend = oneFriend;
    }

    public String getTwoFriend() {
        return twoFriend;
    }

    public void setTwoFriend(String twoFriend) {
        this.twoFriend = twoFriend;
    }

    /**
     * Non-static inner class, so creating one in Java code needs an enclosing FriendInfo instance.
     */
    public class ItemInfo {
        private String friendNum;
        private String personName;
        private String personImage;
        private String personTel;
        /**
         * Defaults to false unless setVisable is called or the JSON carries a matching isVisable
         * key.
         */
        private boolean isVisable;
        /**
         * The nested list comes from the key resultTwo inside each result entry.
         */
        @SerializedName("resultTwo")
        private List<ItemTwoInfo> itemList;

        public String getFriendNum() {
            return friendNum;
        }

        public void setFriendNum(String friendNum) {
            this.friendNum = friendNum;
        }

        public boolean isVisable() {
            return isVisable;
        }

        public void setVisable(boolean visable) {
            isVisable = visable;
        }

        public String getPersonTel() {
            return personTel;
        }

        public void setPersonTel(String personTel) {
            this.personTel = personTel;
        }

        public String getPersonImage() {
            return personImage;
        }

        public void setPersonImage(String personImage) {
            this.personImage = personImage;
        }

        public String getPersonName() {
            return personName;
        }

        public void setPersonName(String personName) {
            this.personName = personName;
        }

        public List<ItemTwoInfo> getItemList() {
            return itemList;
        }

        public void setItemList(List<ItemTwoInfo> itemList) {
            this.itemList = itemList;
        }
    }

    /**
     * Second-level entry with the same person fields as ItemInfo but no friendNum, visibility flag
     * or further sublist, so the nesting stops here.
     */
    public class ItemTwoInfo {
        private String personName;
        private String personImage;
        private String personTel;

        public String getPersonTel() {
            return personTel;
        }

        public void setPersonTel(String personTel) {
            this.personTel = personTel;
        }

        public String getPersonImage() {
            return personImage;
        }

        public void setPersonImage(String personImage) {
            this.personImage = personImage;
        }

        public String getPersonName() {
            return personName;
        }

        public void setPersonName(String personName) {
            this.personName = personName;
        }
    }

}
