/*
 * Shows the activity_pushen layout and does nothing else.
 */
package com.evsara.aiyep.activity;

import android.app.Activity;
import android.os.Bundle;

import com.evsara.aiyep.R;

public class PushenActivity extends Activity{
	 @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	   
	    setContentView(R.layout.activity_pushen);
	  }
}
