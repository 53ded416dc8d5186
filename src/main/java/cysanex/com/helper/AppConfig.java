package cysanex.com.helper;

/**
 * Build settings: the free build, its ad placements and the server links.
 */
public class AppConfig {
    public static final boolean IS_PRO = false;

    public static final String KEY_FACE_BANNER = "YOUR_PLACEMENT_ID_BANNER";
    public static final String KEY_FACE_POPUP = "YOUR_PLACEMENT_ID_POPUP";
    public static final String KEY_FACE_POPUP_DICTIONARY = "YOUR_PLACEMENT_ID_POPUP_DICTIONARY";

    public static final String SERVER_LINK_APIV1 = "http://grammar-api.example/apiv1/api/grammar";
    /** The test feed: ?number=&category=&level= */
    public static final String SERVER_TEST = SERVER_LINK_APIV1 + "/test";
}
