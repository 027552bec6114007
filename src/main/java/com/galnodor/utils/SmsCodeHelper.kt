/*
 * Derives short text codes from the package name and its signing certificates. getSignatures reads
 * the certificates through PackageManager, and computeHash hashes "packageName signature" with
 * SHA-256 and keeps an 11-character Base64 prefix. getAppSignatures collects one code per
 * certificate. Failures end in an empty list or a skipped entry rather than an exception.
 */
package com.galnodor.utils

import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import android.util.Base64
import android.util.Log
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * Computes the short hashes of the signing certificates of this app's package.
 */
class SmsCodeHelper(context: Context) : ContextWrapper(context) {

    /**
     * Get all the app signatures for the current package
     */
    fun getAppSignatures(): ArrayList<String> {
        // The list stays empty if no signatures are found or every hash fails.
        val appCodes = ArrayList<String>()
        try {
            // Get all package signatures for the current package
            val packageName = packageName
            val signatures = getSignatures(packageName, applicationContext)
            // For each signature create a compatible hash
            for (signature in signatures) {
                // toCharsString gives the certificate's hex text, so the same certificate always
                // yields the same code.
                val hash = computeHash(packageName, signature.toCharsString())
                // Use String#format instead of string concatenation
                if (hash != null) {
                    appCodes.add(String.format("%s", hash))
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(TAG, "Unable to find package to obtain hash.", e)
        }
        return appCodes
    }

    private fun getSignatures(packageName: String, context: Context): List<Signature> {
        return try {
            // From API 28 on, signing info replaces the older signatures field.
            return if (Build.VERSION.SDK_INT >= 28) {
                val packageManager = context.packageManager
                val packageInfo = packageManager.getPackageInfoCompat(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                val signingInfo = packageInfo.signingInfo!!
                // With several signers, all current APK signers are used. With one signer, the
                // full rotation history is used, so a rotated key yields a code for each past
                // certificate.
                if (signingInfo.hasMultipleSigners()) {
                    val apkContentsSigners = signingInfo.apkContentsSigners
                    apkContentsSigners.map { it }
                } else {
                    val signatures = signingInfo.signingCertificateHistory
                    signatures.map { it }
                }
            } else {
                val packageManager = context.packageManager
                val packageInfo = packageManager.getPackageInfoCompat(packageName, PackageManager.GET_SIGNATURES)
                val signatures = packageInfo.signatures
                signatures!!.map { it }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            listOf()
        }
    }

    private fun computeHash(packageName: String, signature: String): String? {
        // A single space separates the package name from the signature text.
        val appInfo = "$packageName $signature"
        return try {
            val messageDigest = MessageDigest.getInstance(HASH_ALGORITHM)
            messageDigest.update(appInfo.toByteArray())
            // truncated into HASH_BYTE_COUNT bytes
            val hashSignature = messageDigest.digest()
            // The first 9 digest bytes are 72 bits, which Base64 encodes as exactly 12 characters
            // with no padding or line break.
            val base64Hash: String =
                Base64.encodeToString(
                    hashSignature.copyOfRange(
                        0, HASH_BYTE_COUNT),
                    Base64.NO_PADDING or Base64.NO_WRAP)
            // Keeping 11 of those 12 characters gives the fixed code length.
            val base64HashTruncated = base64Hash.substring(0, HASH_TEXT_LENGTH)
            // Use String#format instead of string concatenation
            Log.d(TAG, String.format("pkg: %s -- hash: %s", packageName, base64HashTruncated))
            base64HashTruncated
        } catch (e: NoSuchAlgorithmException) {
            Log.e(TAG, "hash:NoSuchAlgorithm", e)
            null
        }
    }

    companion object {
        const val TAG = "AppSignatureHelper"
        private const val HASH_ALGORITHM = "SHA-256"
        private const val HASH_TEXT_LENGTH = 11
        private const val HASH_BYTE_COUNT = 9
    }
}
