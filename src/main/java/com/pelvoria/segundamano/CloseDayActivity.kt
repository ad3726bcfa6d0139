package com.pelvoria.segundamano

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * The screen SplashActivity opens instead of the app on a closing day.
 */
class CloseDayActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_close_day)
    }
}
