package android.support.v4.a;

public class M {
}
