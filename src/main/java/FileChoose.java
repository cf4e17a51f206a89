import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;

public class FileChoose {

    File arquivoSelecionado;
    JInternalFrame quadroInterno;
    JFileChooser selecionar;

    public FileChoose() {
        this.quadroInterno = new JInternalFrame();
        this.quadroInterno.setSize(700, 700);
    }

    /**
     * get the file
     *
     * @return the selected file, or null if none was chosen
     */
    public File getFile() {
        // Stays null until a selection event with a non-null file has run; nothing in this class
        // opens the chooser.
        return this.arquivoSelecionado;
    }

    private void selecionarActionPerformed(ActionEvent evt) throws IOException {
        // An empty selection leaves the earlier file in place.
        if (this.selecionar.getSelectedFile() != null) {
            this.arquivoSelecionado = selecionar.getSelectedFile();

        }
    }

}
