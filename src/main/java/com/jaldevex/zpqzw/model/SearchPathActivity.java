package com.jaldevex.zpqzw.model;

import android.app.Activity;

public class SearchPathActivity extends Activity {
}
