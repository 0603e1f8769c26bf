// Stand-in for the component runtime's qualifier of the lightweight executor.
package K1;

public @interface c_2 {
}
