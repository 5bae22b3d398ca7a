/*
 * Subtype of KeyRemover that declares no methods of its own.
 */
package persistence2;

public interface ManagedKeyRemover extends KeyRemover {
}
