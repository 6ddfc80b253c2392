package com.ixlevex.renzi;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of LearnedActivity; adds nothing to AppCompatActivity.
 */
public class AppBaseActivity extends AppCompatActivity {
}
