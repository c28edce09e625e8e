package com.shop.preferential.bases;

/**
 * String keys naming event-bus message types, so senders and receivers match on one constant. Each
 * value must stay unique, or a receiver would handle another event.
 */
public class EventBusTypeCons {
    public static final String COUNTRIES_ACTIVITY_LOCATION = "countriesactivity_location";
    public static final String HOMEFRAGMENT_SEARCH = "h_search";
    public static final String MORECLASSIFICATION_SEARCH = "m_search";
    public static final String CHECKROUTE_ACTIVITY_LOCATION = "checkrouteactivity_location";
    public static final String SHOPLOCATION_ACTIVITY_LOCATION = "shoplocationactivity_location";
    public static final String ROUTELINE = "routeline";
    public static final String UPDATE_ICON = "updateicon";
    /**
     * The _1 and _2 keys are two separate events whose values differ only in their suffix.
     */
    public static final String NEARFRAGMENT_SEARCH_BY_KEY_1 = "near_search_bykey_1";
    public static final String NEARFRAGMENT_SEARCH_BY_KEY_2 = "near_search_bykey_2";
    public static final String UPDATE_NEARFIEND_UNREAD = "update_nearfriend_unread";
}
