// Stand-in for the ShowTipsView library's callback (net.frederico.showtipsview), which no registry here
// serves: called when the tip's button is pressed.
package net.frederico.showtipsview;

public interface ShowTipsViewInterface {
    void gotItClicked();
}
