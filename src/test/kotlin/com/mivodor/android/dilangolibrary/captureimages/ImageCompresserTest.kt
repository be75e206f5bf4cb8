/*
 * Writes plain JPEGs with ImageIO, runs them through compressImage with 600 x 800 bounds and reads
 * back the copy's size; native graphics mode makes Robolectric decode and scale real pixels.
 */
package com.mivodor.android.dilangolibrary.captureimages

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageCompresserTest {
    private val compresser = ImageCompresser(RuntimeEnvironment.getApplication())

    @Test
    fun copyFitsTheBoundsAndKeepsTheAspect() {
        // 1200 x 800 gives scale min(1, 0.5, 1.0) = 0.5, so 600 x 400; 300 x 1600 gives min(1, 2,
        // 0.5), so 150 x 800; 200 x 100 fits both bounds, so scale 1.
        assertEquals(listOf(600, 400), sizeAfter(1200, 800))
        assertEquals(listOf(150, 800), sizeAfter(300, 1600))
        assertEquals(listOf(200, 100), sizeAfter(200, 100))
    }

    @Test
    fun unreadableFileGivesNull() {
        val notAnImage = File.createTempFile("note", ".jpg").apply { writeText("not an image") }
        assertNull(compresser.compressImage(notAnImage.absolutePath, 600f, 800f))
    }

    private fun sizeAfter(width: Int, height: Int): List<Int> {
        val source = File.createTempFile("source", ".jpg")
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", source)
        val copy = ImageIO.read(File(compresser.compressImage(source.absolutePath, 600f, 800f)!!))
        return listOf(copy.width, copy.height)
    }
}
