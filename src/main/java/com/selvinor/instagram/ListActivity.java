/*
 * Shows one of AppManager's static user lists in a vertical RecyclerView. The list is picked by
 * the "List_Type" string in the starting intent, which also becomes the screen title. The back
 * button only finishes the activity. The chosen list must already be filled in AppManager before
 * launch, because this screen only reads it.
 */
package com.selvinor.instagram;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class ListActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    Button back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // The intent must carry this extra: a missing one gives null, and the first
        // listType.equals below would then throw.
        String listType = getIntent().getStringExtra("List_Type");

        TextView title = (TextView) findViewById(R.id.listAct_title);
        title.setText(listType);

        back = (Button) findViewById(R.id.listAct_backBtn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // An unknown type leaves this empty list, so the screen shows no rows instead of failing.
        // Any known type replaces it with the AppManager list object itself, not a copy.
        ArrayList<HashMap> arrayList = new ArrayList<HashMap>();
        if (listType.equals("Follows")) {
            arrayList = AppManager.followedByList;
        } else if (listType.equals("Followings")) {
            arrayList = AppManager.followsList;
        } else if (listType.equals("Not Followed")) {
            arrayList = AppManager.notFollowedByMe;
        } else if (listType.equals("Not Following")) {
            arrayList = AppManager.notFollowMe;
        } else if (listType.equals("UnFollowed Me")) {
            arrayList = AppManager.unfollowedMeList;
        } else if (listType.equals("New Followers")) {
            arrayList = AppManager.newFollowersList;
        }

        recyclerView = (RecyclerView) findViewById(R.id.listAct_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RecycleListAdapter(this, arrayList));
    }
}
