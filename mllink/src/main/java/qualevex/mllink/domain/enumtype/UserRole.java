/*
 * Single role; its name fills the token claim and the authority.
 */
package qualevex.mllink.domain.enumtype;

public enum UserRole {
    ADMIN
}
