// Stand-in for the component runtime's qualifier of the blocking executor.
package K1;

public @interface a_2 {
}
