/*
 * Collects the app's shared string settings in one place: Instagram client settings, Instagram API
 * endpoint strings, the Play billing key, and product SKUs grouped by kind and size. Every field
 * is public static and not final, so any code can read them and reassign them at run time.
 */
package com.selvinor.instagram;

public class Constants {
    public static String INSTA_CLIENT_ID = "YOUR_INSTAGRAM_CLIENT_ID";
    public static String INSTA_CLIENT_SCRATE = "YOUR_INSTAGRAM_CLIENT_SECRET";
    public static String INSTA_REDIRECT_URL = "insta://Insta_Follow_Unfollow/";

    public static String INSTA_APP_ID = "";

    /**
     * Endpoints that end in "access_token=" are incomplete until a token string is appended to the
     * end.
     */
    public static String USER_POSTS_URL = "https://api.instagram.com/v1/users/self/media/recent?access_token=";

    public static String LOG_OUT_URL = "https://instagram.com/accounts/logout";

    public static String GET_USER_DETAIL_URL = "https://api.instagram.com/v1/users/self/?access_token=";

    public static String GET_FOLLOWS_URL = "https://api.instagram.com/v1/users/self/follows?access_token=";

    public static String GET_FOLLOWED_BY_URL = "https://api.instagram.com/v1/users/self/followed-by?access_token=";

    /**
     * Endpoints for the two OAuth steps: requesting authorization and exchanging the result for a
     * token.
     */
    public static String TOKEN_URL = "https://api.instagram.com/oauth/access_token";

    public static String AUTH_URL = "https://api.instagram.com/oauth/authorize/";

    /**
     * Ends in a slash, so further path segments are appended to form a per-user request.
     */
    public static String GET_OTHER_USERS_DETAILS = "https://api.instagram.com/v1/users/";

    /**
     * Passed to the IabHelper constructor in CommentsPerMonth.initHelper.
     */
    public static String InappKey = "YOUR_GOOGLE_PLAY_LICENSE_KEY";

    /**
     * Play product ids, one constant per size within each group; FOLLOWS_500 is also logged by the
     * inventory listener in CommentsPerMonth.
     */
    public static String FOLLOWS_500 = "com.selvinor.instagram.follow_500";
    public static String FOLLOWS_1000 = "com.selvinor.instagram.follow_1000";
    public static String FOLLOWS_5000 = "com.selvinor.instagram.follow_5000";
    public static String FOLLOWS_10000 = "com.selvinor.instagram.follow_10000";
    public static String FOLLOWS_20000 = "com.selvinor.instagram.follow_20000";

    public static String LIKES_1000 = "com.selvinor.instagram.likes_1000";
    public static String LIKES_2000 = "com.selvinor.instagram.likes_2000";
    public static String LIKES_5000 = "com.selvinor.instagram.likes_5000";
    public static String LIKES_10000 = "com.selvinor.instagram.likes_10000";
    public static String LIKES_20000 = "com.selvinor.instagram.likes_20000";

    public static String COMMENTS_10 = "com.selvinor.instagram.comments_10";
    public static String COMMENTS_20 = "com.selvinor.instagram.comments_20";
    public static String COMMENTS_100 = "com.selvinor.instagram.comments_100";
    public static String COMMENTS_200 = "com.selvinor.instagram.comments_200";
    public static String COMMENTS_500 = "com.selvinor.instagram.comments_500";

    /**
     * Monthly likes tiers; they use the same sizes as the monthly comment tiers below.
     */
    public static String LIKES_50_PER_MONTHS = "com.selvinor.instagram.likes_per_50";
    public static String LIKES_100_PER_MONTHS = "com.selvinor.instagram.likes_per_100";
    public static String LIKES_200_PER_MONTHS = "com.selvinor.instagram.likes_per_200";
    public static String LIKES_500_PER_MONTHS = "com.selvinor.instagram.likes_per_500";

    /**
     * These four ids form the SKU list in CommentsPerMonth.onCreate, and each one is bound to a
     * shop row.
     */
    public static String COMMENTS_50_PER_MONTHS = "com.selvinor.instagram.comments_per_50";
    public static String COMMENTS_100_PER_MONTHS = "com.selvinor.instagram.comments_per_100";
    public static String COMMENTS_200_PER_MONTHS = "com.selvinor.instagram.comments_per_200";
    public static String COMMENTS_500_PER_MONTHS = "com.selvinor.instagram.comments_per_500";

    /**
     * Standalone products that belong to no tiered group.
     */
    public static String OFFERS_10000 = "com.selvinor.instagram.offer_10000";
    public static String REMOVE_ADS = "com.selvinor.instagram.remove_ads";
}
