package ca.lorratix.glo2004.domain;

import java.util.LinkedList;

/**
 * Cette classe gere l'historique des etats de l'application CNC pour permettre
 * les operations Undo et Redo. Elle enregistre des copies de la CNC et permet
 * de restaurer ces etats.
 */
public class HistoryManager {

    private final LinkedList<CNC> history; // Liste des snapshots de l'application
    private int currentIndex;              // Index actuel dans l'historique

    /**
     * Constructeur initialisant l'historique avec l'etat initial de la CNC.
     *
     * @param initialCNC l'etat initial de la CNC
     */
    public HistoryManager(CNC initialCNC) {
        this.history = new LinkedList<>();
        // Snapshots are deep copies so later edits to the live CNC never alter the history.
        this.history.add(initialCNC.deepCopy()); // Sauvegarde une copie profonde de l'etat initial
        this.currentIndex = 0; // L'index courant pointe sur l'etat initial
    }

    /**
     * Sauvegarde l'etat actuel de la CNC dans l'historique.
     * Supprime les etats suivants si des modifications ont ete faites apres un Undo.
     *
     * @param cnc l'etat actuel de l'objet CNC a sauvegarder
     */
    public void saveState(CNC cnc) {
        // Supprimer les etats au-dela de l'index actuel
        while (history.size() > currentIndex + 1) {
            // Drops the redo branch. Example: with [A,B,C] and index 1 after an undo, saving D
            // gives [A,B,D] and index 2.
            history.removeLast();
        }

        // Ajoute une copie profonde du CNC actuel
        history.add(cnc.deepCopy());
        currentIndex = history.size() - 1; // Mettre a jour l'index courant
    }

    /**
     * Annule la derniere modification et retourne l'etat precedent de la CNC.
     *
     * @return l'etat precedent de la CNC ou null si aucune operation d'annulation n'est possible
     */
    public CNC undo() {
        if (currentIndex > 0) {
            currentIndex--;
            // Returns a copy so the caller can edit the restored state without changing the stored
            // snapshot.
            return history.get(currentIndex).deepCopy(); // Retourne une copie profonde du CNC precedent
        }
        return null; // Aucune operation d'annulation disponible
    }

    /**
     * Retablit l'etat suivant de la CNC apres un Undo.
     *
     * @return l'etat suivant de la CNC ou null si aucune operation de retablissement n'est possible
     */
    public CNC redo() {
        // Redo is possible only until the next saveState clears the later states.
        if (currentIndex < history.size() - 1) {
            currentIndex++;
            return history.get(currentIndex).deepCopy(); // Retourne une copie profonde du CNC suivant
        }
        return null; // Aucune operation de retablissement disponible
    }
}
