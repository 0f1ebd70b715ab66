// Stand-in for the support library's DefaultItemAnimator, called by its shrunken name: g says
// whether changed rows are animated (this stand-in animates nothing).
package b.p.b;

public class w {
    public boolean g = true;
}
