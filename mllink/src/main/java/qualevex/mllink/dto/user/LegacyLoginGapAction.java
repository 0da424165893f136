/*
 * Three actions in the order NONE, CONFIRM_RESTART, FORCE_RESTART, which ordinal() and compareTo
 * follow.
 */
package qualevex.mllink.dto.user;

public enum LegacyLoginGapAction {
	NONE,
	CONFIRM_RESTART,
	FORCE_RESTART
}
