import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;

public class FileChoose extends JFrame {

    File arquivoSelecionado;
    JInternalFrame quadroInterno;
    JFileChooser selecionar;

    public FileChoose() {
        this.quadroInterno = new JInternalFrame();
        this.quadroInterno.setSize(700, 700);
        this.selecionar = new JFileChooser();
        this.quadroInterno.add(this.selecionar);
        this.quadroInterno.setVisible(true);
        add(this.quadroInterno);
        setSize(this.quadroInterno.getSize());
        this.selecionar.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                try {
                    selecionarActionPerformed(evt);
                } catch (IOException ex) {
                    Logger.getLogger(FileChoose.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

        });
    }

    /**
     * get the file
     *
     * @return the selected file, or null if none was chosen
     */
    public File getFile() {
        // Stays null until a selection event with a non-null file has run in the chooser.
        return this.arquivoSelecionado;
    }

    private void selecionarActionPerformed(ActionEvent evt) throws IOException {
        // A cancel or an empty selection leaves the earlier file in place.
        if (JFileChooser.APPROVE_SELECTION.equals(evt.getActionCommand()) && this.selecionar.getSelectedFile() != null) {
            this.arquivoSelecionado = selecionar.getSelectedFile();
            new Reprodutor(arquivoSelecionado);
        }
        dispose();
    }

}
