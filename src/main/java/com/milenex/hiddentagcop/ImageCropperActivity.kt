/*
 * Lets the user pick a gallery image, cuts a centered region of at most 200 by 200 pixels from it
 * and shows it. It then saves the crop as a JPEG in the cache directory, returns its file Uri to
 * the calling activity and closes. A button click starts the pick, onActivityResult crops the
 * bitmap, and sendImage ends the activity.
 */
package com.milenex.hiddentagcop

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import java.io.File
import java.io.FileOutputStream

class ImageCropperActivity : AppCompatActivity() {

    private lateinit var imageView: ImageView
    /**
     * Set only in onActivityResult; reading it before an image is picked throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var croppedImage: Bitmap
    private val PICK_IMAGE_REQUEST = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_cropper)

        imageView = findViewById(R.id.imageView)
        val pickImageButton: Button = findViewById(R.id.pickImageButton)

        pickImageButton.setOnClickListener {
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            startActivityForResult(intent, PICK_IMAGE_REQUEST)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled picks, other request codes and a missing intent are ignored, and the activity
        // stays open.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null) {
            val selectedImageUri: Uri? = data.data
            selectedImageUri?.let {
                val bitmap = MediaStore.Images.Media.getBitmap(contentResolver, it)
                croppedImage = cropCenter(bitmap, 200, 200)
                imageView.setImageBitmap(croppedImage)
                sendImage(croppedImage)
            }
        }
    }

    /**
     * Example: a 1000x600 bitmap gives a 200x200 crop at x=400, y=200, while a 150x300 bitmap
     * gives 150x200 at x=0, y=50, so the region never leaves the source.
     */
    private fun cropCenter(bitmap: Bitmap, width: Int, height: Int): Bitmap {
        val cropWidth = minOf(width, bitmap.width)
        val cropHeight = minOf(height, bitmap.height)
        val x = (bitmap.width - cropWidth) / 2
        val y = (bitmap.height - cropHeight) / 2
        return Bitmap.createBitmap(bitmap, x, y, cropWidth, cropHeight)
    }

    private fun sendImage(bitmap: Bitmap) {
        // The name is fixed, so each crop overwrites the previous file.
        val file = File(cacheDir, "cropped_image.jpg")
        val out = FileOutputStream(file)
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        out.flush()
        out.close()

        val resultIntent = Intent()
        resultIntent.putExtra("cropped_image", Uri.fromFile(file))
        // setResult comes before finish so the caller receives the Uri under the cropped_image
        // extra.
        setResult(RESULT_OK, resultIntent)
        finish()
    }
}
