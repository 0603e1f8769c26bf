// Stand-in for the component runtime's qualifier of the UI thread executor.
package K1;

public @interface d_2 {
}
