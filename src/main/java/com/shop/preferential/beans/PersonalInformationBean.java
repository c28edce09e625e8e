/*
 * Immutable snapshot of a user's profile fields that is written to, and read back from, one fixed
 * file under Constants.BASE_PATH using Java serialization. saveBeanToSD overwrites that file with
 * the whole object. getBeanFromSD rebuilds the object and returns null when nothing readable is
 * there.
 */
package com.shop.preferential.beans;

import com.shop.preferential.configs.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class PersonalInformationBean implements Serializable {
    private static final File FILE = new File(Constants.BASE_PATH, "personal_information");
    private final String inviteCode, username, phone, iconImgUrl, sex, birth, address;

    public PersonalInformationBean(String inviteCode, String username, String phone, String iconImgUrl, String sex,
                                   String birth, String address) {
        this.inviteCode = inviteCode;
        this.username = username;
        this.phone = phone;
        this.iconImgUrl = iconImgUrl;
        this.sex = sex;
        this.birth = birth;
        this.address = address;
    }

    public void saveBeanToSD() {
        // Missing parent folders are created first so the stream can open. Write failures are only
        // printed, so callers get no signal of them.
        FILE.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(FILE))) {
            out.writeObject(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static PersonalInformationBean getBeanFromSD() {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(FILE))) {
            return (PersonalInformationBean) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getUsername() {
        return username;
    }

    public String getPhone() {
        return phone;
    }

    public String getIconImgUrl() {
        return iconImgUrl;
    }

    public String getSex() {
        return sex;
    }

    public String getBirth() {
        return birth;
    }

    public String getAddress() {
        return address;
    }
}
