/*
 * Records microphone audio to a file as AMR narrowband in a 3GP container, using one MediaRecorder
 * held by the singleton. startRecording creates and starts the recorder only when the audio mode
 * is normal. stopRecording stops and frees it, and deletes the output file if stopping throws.
 */
package com.galnodor.utils

import android.media.AudioManager
import android.media.MediaRecorder
import android.util.Log
import java.io.File
import java.io.IOException

@Suppress("DEPRECATION")
object AudioRecorder {

    private const val TAG = "RecordingUtils"
    private var recorder: MediaRecorder? = null

    /**
     * True only in MODE_NORMAL, so ringtone, call and communication modes skip recording.
     */
    private fun isNotInCall(
            audioManager: AudioManager
    ) = audioManager.mode == AudioManager.MODE_NORMAL

    fun startRecording(
        filePath: String,
        audioManager: AudioManager
    ) {
        if (isNotInCall(audioManager)) {
            // The source, format, file and encoder are set in the order MediaRecorder requires
            // before prepare().
            recorder = MediaRecorder().apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
                setOutputFile(filePath)
                setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
                try {
                    prepare()
                } catch (e: IOException) {
                    Log.e(TAG, "startRecording: prepare() failed")
                    stopRecording(filePath)
                    release()
                    return
                }
                start()
            }
        }
    }

    fun stopRecording(filePath: String) {
        try {
            recorder?.stop()
            recorder?.release()
            recorder = null
        } catch (ioe: Exception) {
            Log.e(TAG, "stopRecording: ", ioe)
            recorder?.release()
            recorder = null
            File(filePath).delete()
        }
    }
}
