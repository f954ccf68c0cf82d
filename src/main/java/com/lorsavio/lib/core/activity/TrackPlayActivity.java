/*
 * User picker for track playback: when started with a "type" extra it returns the chosen user's id
 * with result code 200; otherwise it opens SalesTrackPlayActivity for that id. It closes after
 * either path.
 */
package com.lorsavio.lib.core.activity;

import android.content.Intent;
import android.os.Bundle;

import com.lorsavio.lib.common.activity.AbstractUserSelectActivity;

import java.util.Map;

//线路回放用户选择页面

public class TrackPlayActivity extends AbstractUserSelectActivity
{



	private String type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stays null when the extra is absent, which selects the launch path over the result path.
		type = getIntent().getStringExtra("type");
	}
	
	@Override
	protected void onUserSelected(Map<String, String> item)
	{
		
		if(type!=null){
			
			Intent resultIntent = new Intent();
	    	Bundle extras = new Bundle();
	    	extras.putString("id", item.get("id"));
		    resultIntent.putExtras(extras);
			//设置返回码和返回信息
			
			this.setResult(200, resultIntent);
			
		}else{
			Intent intent = new Intent(this,SalesTrackPlayActivity.class);
			intent.putExtra("id", item.get("id"));
			startActivity(intent);
		}

		finishSelf();

	}

	
}
