package com.bafenyi.zh.bafenyilib.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the maker's SDK base activity (com.bafenyi.zh.bafenyilib): a plain
 * AppCompatActivity.
 */
public class BFYBaseActivity extends AppCompatActivity {
}
