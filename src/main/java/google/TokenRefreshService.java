/*
 * Declares an empty class with no fields or methods.
 */
package google;

public class TokenRefreshService {
}
