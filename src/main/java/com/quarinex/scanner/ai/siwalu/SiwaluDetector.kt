package com.quarinex.scanner.ai.siwalu

import android.content.res.AssetManager
import android.graphics.Bitmap
import com.quarinex.scanner.MainApp
import java.io.Closeable

/**
 * Tells what an image shows (a dog, a cat, a human or nothing) with the detector model shipped as
 * an asset. Its labels file holds "<key> <species>" a line.
 */
class SiwaluDetector(assets: AssetManager = MainApp.context.assets) : Closeable {

    enum class Species {
        DOG, CAT, HUMAN, NONE;

        val isDog: Boolean get() = this == DOG
    }

    class DetectedClass(val key: String, val species: Species)

    class Detection(val breed: DetectedClass, val confidence: Float)

    class Result(val detections: List<Detection>)

    private val interpreter = MODEL.createInterpreter(assets)
    private val classes = MODEL.readLabels(assets).map { line ->
        val (key, species) = line.split(Regex("\\s+"), limit = 2)
        DetectedClass(key, Species.valueOf(species.uppercase()))
    }

    /** One detection a class, with its confidence for the whole image. */
    fun detect(bitmap: Bitmap): Result {
        val shape = interpreter.getInputTensor(0).shape()
        val output = arrayOf(FloatArray(classes.size))
        interpreter.run(ModelInput.fromBitmap(bitmap, shape[1], shape[2]), output)
        return Result(classes.mapIndexed { k, detectedClass -> Detection(detectedClass, output[0][k]) })
    }

    override fun close() {
        interpreter.close()
    }

    companion object {
        private val MODEL = ModelFileInfo.asset("detector.model", "detector.labels")
    }
}
