// Stand-in for firebase-common-ktx (its Firebase object is not in any served version): the receiver of the
// Firebase KTX extension properties.
package com.google.firebase.ktx

object Firebase
