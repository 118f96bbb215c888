/*
 * Checks that DetectorService answers true for an image filled with the "dog" prototype colour and
 * false for one filled with the "cat" colour, each given as a file Uri to a 40×30 PNG in the cache
 * folder. detect() starts detectSuspend on the main dispatcher and idles the main looper so the
 * call runs up to starting the service. It then builds DetectorService from the recorded intent
 * and starts it by hand, and polls the deferred result.
 */
package com.quarinex.scanner.services

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import com.quarinex.scanner.MainApp
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.model.StandInModel
import java.io.File

/** Whether an image shows a dog, asked through detectSuspend as the app asks it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DetectorServiceTest {

    @Test
    fun detectsWhetherAnImageShowsADog() {
        assertEquals(true, detect(imageOf("dog")))
        assertEquals(false, detect(imageOf("cat")))
    }

    @OptIn(DelicateCoroutinesApi::class)
    private fun detect(uri: Uri): Boolean {
        val context = MainApp.context
        val result = GlobalScope.async(Dispatchers.Main) { DetectorService.detectSuspend(context, uri) }
        // Dispatchers.Main posts to the main looper, so the coroutine only begins when the looper
        // is idled; before this no service intent is recorded.
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(MainApp.instance).nextStartedService
        // Robolectric only records started services, so create() and startCommand run onCreate and
        // onStartCommand with the recorded intent.
        Robolectric.buildService(DetectorService::class.java, intent).create().startCommand(0, 1)
        // Up to 500 rounds of 20 ms, about ten seconds; each round idles the looper so a result
        // posted to the main thread reaches the coroutine.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (result.isCompleted) return result.getCompleted()
            Thread.sleep(20)
        }
        throw AssertionError("no detection result")
    }

    private fun imageOf(label: String): Uri {
        val c = StandInModel.prototypeColour(label)
        val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
        // Each channel is scaled by 255 and rounded, e.g. 0.5 gives Math.round(127.5) = 128.
        bitmap.eraseColor(Color.rgb(Math.round(c[0] * 255), Math.round(c[1] * 255), Math.round(c[2] * 255)))
        val file = File(MainApp.context.cacheDir, "$label.png")
        // PNG is lossless, so the decoded pixels keep the exact colour; the quality 100 is ignored
        // for PNG.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }
}
