/*
 * Plain mutable holder pairing an operation kind with one string argument.
 */
package led.gui;

class OperationArgs {
	public OperationType operation;
	public String argument;
}
