// Stand-in for takusemba Spotlight (not served), under the name the app's code uses: OnTargetListener,
// a() when a target is shown, b() when it ends.
package com.takusemba.spotlight

interface c_2 {
    fun a()
    fun b()
}
