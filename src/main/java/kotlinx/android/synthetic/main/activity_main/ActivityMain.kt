package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import com.dalvono.merlin.consumer.R
import com.google.android.material.navigation.NavigationView

// The views of activity_main (with its included app bar) as the removed Kotlin synthetic plugin
// exposed them; each is looked up by id.

val Activity.nav_view: NavigationView
    get() = findViewById<NavigationView>(R.id.nav_view)!!

val Activity.toolbar: Toolbar
    get() = findViewById<Toolbar>(R.id.toolbar)!!

val Activity.drawer_layout: DrawerLayout
    get() = findViewById<DrawerLayout>(R.id.drawer_layout)!!

val Activity.textview_app_version: TextView
    get() = findViewById<TextView>(R.id.textview_app_version)!!
