/* Stand-in for the program's native libraries (emnative, stlport_shared, marsxlog, emlivenative), which can't be had
   here: the build compiles this file into an empty lib<name>.so for each, so that System.loadLibrary finds them under
   Robolectric. libemlivenative also holds the stand-in native methods of emlivenative.c. */
int stand_in_library_loaded(void) { return 1; }
