// Empty stand-in for android.test.AndroidTestCase, which android-all lacks: HttpRequestTest in
// the main code extends it and uses none of its members.
package android.test;

public class AndroidTestCase {
}
