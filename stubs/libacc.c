/*
 * Stand-in for libacc, the native speed library that the splash activity loads. The real library
 * changes the game's clock; it is not rebuilt here. This one only loads, so that the load in
 * MShanWanSplashActivity's static block succeeds; the speed calls go to the JniInterface stand-in.
 */
int acc_stub_loaded(void) {
    return 1;
}
