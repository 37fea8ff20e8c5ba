package com.torvatix.octovpn

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.torvatix.octovpn.ui.MainActivity
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

// What the tests share: start the app, tap, let the main Looper run, read the screen.

fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

/** Lets work that other threads hand to the main Looper (Glide, Lottie) arrive, the clock stopped. */
fun settle() = repeat(10) {
    shadowOf(Looper.getMainLooper()).idle()
    Thread.sleep(30)
}

/**
 * setup runs create, start, postCreate and resume and makes the activity visible; idle then runs
 * 100 ms of posted work.
 */
fun launch(): ActivityController<MainActivity> =
    Robolectric.buildActivity(MainActivity::class.java).setup().also { idle() }

/**
 * !! fails if no fragment sits in R.id.container yet.
 */
val MainActivity.screen: Fragment
    get() = supportFragmentManager.findFragmentById(R.id.container)!!

fun MainActivity.tap(id: Int) {
    findViewById<View>(id).performClick()
    idle()
}

/** A private field of a screen, as the screen left it. */
fun Fragment.field(name: String): Any = javaClass.getDeclaredField(name).also { it.isAccessible = true }.get(this)

fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

/**
 * single() fails unless exactly one fragment of type F is added.
 */
inline fun <reified F : Fragment> MainActivity.tab(): View =
    supportFragmentManager.fragments.filterIsInstance<F>().single().requireView()

inline fun <reified F : Fragment> MainActivity.serverList(): RecyclerView =
    tab<F>().findViewById(R.id.region_recycler_view)

/**
 * Only rows laid out as children count, not every adapter item.
 */
fun RecyclerView.titles() = (0 until childCount).map {
    getChildAt(it).findViewById<TextView>(R.id.region_title).text.toString()
}
