/*
 * Stand-in for the engine's shell library (libShellClient, not rebuilt), which the engine has the
 * shell copy (copyShellLib) and load (loadShellLib). It only tells the JVM which JNI version it
 * speaks.
 */
int JNI_OnLoad(void *vm, void *reserved)
{
    return 0x00010006; /* JNI_VERSION_1_6 */
}
