/*
 * Nests the callback interface that reports new followers by row id and by data.
 */
package com.selvinor.instagram;

public class InstaListners {

    public interface NewFollowerListner {
        void onNewFollowerFound(long newRow);

        void newFollowersData(String data);
    }
}
