/*
 * Defines two voice part constants, treble and bass, in lowercase.
 */
package branoria.liuxqsmile.android;

enum VoicePart {
	treble,
	bass,
}
