/*
 * Declares three plain constants, free, auto and manual, with no fields or methods.
 */
package branoria.liuxqsmile.android;

enum AppState {
    free,
    auto,
    manual
}
