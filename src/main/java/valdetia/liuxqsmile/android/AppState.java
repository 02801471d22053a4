package valdetia.liuxqsmile.android;

/**
 * Three play modes; their declaration order fixes each constant's ordinal.
 */
enum AppState {
    free,  /*play midi free and no evaluation*/
    auto,  /*auto play and follow midi*/
    manual /*waiting key and manual follow midi*/
 }
