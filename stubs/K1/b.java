// Stand-in for the component runtime's qualifier of the background executor.
package K1;

public @interface b {
}
