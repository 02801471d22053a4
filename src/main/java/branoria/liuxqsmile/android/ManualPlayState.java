/*
 * Declares three plain constants, running, waiting and preparing, with no fields or methods.
 */
package branoria.liuxqsmile.android;

enum ManualPlayState {
    running,
    waiting,
    preparing
}
