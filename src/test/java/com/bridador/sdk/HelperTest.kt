/*
 * Tests the intent helpers. startActivityK starts an activity with pairs as extras, and
 * startActivityForResultK sends the result back to a lambda. addPair puts each value under the
 * extra type that matches its class, and throws IllegalArgumentException for a value no extra type
 * can carry.
 */
package com.bridador.sdk

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.bridador.sdk.huawei.helper.IntentKtx
import com.bridador.sdk.huawei.helper.startActivityForResultK
import com.bridador.sdk.huawei.helper.startActivityK
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HelperTest {

    @Test
    fun startsAnActivityWithPairExtras() {
        val activity = startApp("""{"ad": {}}""")
        // Key-to-value pairs are passed as varargs, and each one becomes an extra of its value's
        // type.
        activity.startActivityK(Activity::class.java, "count" to 2, "name" to "x")
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Activity::class.java.name, started.component!!.className)
        assertEquals(2, started.getIntExtra("count", 0))
        assertEquals("x", started.getStringExtra("name"))
    }

    @Test
    fun aResultComesBackToItsCallback() {
        val activity = startApp("""{"ad": {}}""")
        val results = mutableListOf<Pair<Int, Int?>>()
        // Here the extras go in as an array of pairs. The callback gets the result code and the
        // data intent, which may be null.
        activity.startActivityForResultK(Activity::class.java, arrayOf<Pair<String, Any>>("q" to 1)) { code, data ->
            results += code to data?.getIntExtra("answer", 0)
        }
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(1, started.intent.getIntExtra("q", 0))
        // The result goes back to the activity, and idling the main looper lets the callback run.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("answer", 42))
        idleMain()
        assertEquals(listOf(Activity.RESULT_OK to 42), results)
    }

    @Test
    fun extrasKeepTheirValuesType() {
        val bundle = Bundle()
        val intent = Intent()
        // The class of each value picks the putExtra overload: Long, Boolean, Double, Char,
        // IntArray and Bundle keep their types, and a StringBuilder goes in as a CharSequence.
        IntentKtx.addPair(intent, "l" to 5L, "b" to true, "d" to 1.5, "c" to 'c', "a" to intArrayOf(1, 2),
            "bundle" to bundle, "s" to StringBuilder("sb"))
        assertEquals(5L, intent.getLongExtra("l", 0))
        assertEquals(true, intent.getBooleanExtra("b", false))
        assertEquals(1.5, intent.getDoubleExtra("d", 0.0), 0.0)
        assertEquals('c', intent.getCharExtra("c", ' '))
        assertArrayEquals(intArrayOf(1, 2), intent.getIntArrayExtra("a"))
        assertEquals(bundle, intent.getBundleExtra("bundle"))
        assertEquals("sb", intent.getCharSequenceExtra("s").toString())
    }

    @Test(expected = IllegalArgumentException::class)
    fun aValueAnIntentCantCarryThrows() {
        // Any() fits no extra type.
        IntentKtx.addPair(Intent(), "any" to Any())
    }
}
