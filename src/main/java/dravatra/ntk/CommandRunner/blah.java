/*
 * Declares an empty public class, with no fields or methods, in this package.
 */
package dravatra.ntk.CommandRunner;

public class blah {

}
