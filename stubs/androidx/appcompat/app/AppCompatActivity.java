// Stand-in for the support library's AppCompatActivity: the same base activity as b.b.c.e.
package androidx.appcompat.app;

public class AppCompatActivity extends b.b.c.e {
}
