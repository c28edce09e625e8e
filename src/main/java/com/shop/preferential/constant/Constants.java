/*
 * TOKEN_ID and PERSON_ID are mutable statics; the final fields are fixed key names.
 */
package com.shop.preferential.constant;

public class Constants {
    public static String TOKEN_ID = "";
    public static String PERSON_ID = "";
    public static final String MER_ID = "merchantId";
    public static final String HCOINS_ID = "hcoinsId";
    public static final String IMG_URL = "imgUrl";
    public static final String MONENY = "moneny";
}
