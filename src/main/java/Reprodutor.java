/*
 * Builds a small Swing window whose four buttons play MP3 audio through the JLayer Player. One
 * button opens a FileChoose window; when a file is approved there, a throwaway Reprodutor is built
 * only to store that file in the static field, and the Play button then reads it. Another button
 * plays a bundled resource instead. Each play opens fresh streams and starts a new Player on its
 * own thread, closing any earlier player, while pause closes the current player and its streams,
 * so the next play starts from the beginning.
 */
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.player.Player;

public class Reprodutor extends JFrame {

    private Reprodutor reprodutor;
    private Player player;
    /**
     * Static so that the file stored through the one-argument constructor is seen by the window
     * built in main; it stays null until a file is approved.
     */
    private static File arquivo;
    private JButton selecionarMusica;
    private JButton iniciar;
    private JButton pausar;
    private JButton reproduzirMusica;
    private FileChoose fc;
    private FileInputStream finput;
    private BufferedInputStream binput;
    private InputStream in;
    private final Object playerLock = new Object();
    private int total;
    /**
     * Set by pause to the bytes still unread in the file stream.
     */
    private int stopped;
    private boolean valid;
    private boolean canResume;
    private boolean isopt;

    public Reprodutor() {
        super("Mini-Player ^_^ v1.0");
        super.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        selecionarMusica = new JButton();
        iniciar = new JButton();
        pausar = new JButton();
        reproduzirMusica = new JButton();

        selecionarMusica.setText("Selecione a Música");
        iniciar.setText("Play");
        pausar.setText("Pausar");
        reproduzirMusica.setText("Reproduzir Música Padrão");

        add(selecionarMusica);
        add(iniciar);
        add(pausar);
        add(reproduzirMusica);

        selecionarMusica.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Each click opens a new chooser window, which disposes itself after any action in
                // it.
                FileChoose fc = new FileChoose();
                fc.setVisible(true);

            }

        });
        iniciar.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                play();
            }

        });

        pausar.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                pause();
            }

        });
        reproduzirMusica.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                play(1);
            }

        });
    }

    /**
     * Only stores the file in the shared static field; this frame gets no buttons and is not shown
     * here.
     */
    public Reprodutor(File arqv) {
        arquivo = arqv;
    }

    /**
     * Called with any argument, as play(1), it reads the bundled resource; with none, it reads the
     * chosen file.
     */
    private void play(int... opt) {

        // The player already playing, if any, is closed once a new one is made, so that it can
        // still be stopped.
        Player tocando = player;
        try {
            if (opt.length > 0) {
                in = getClass().getClassLoader().getResourceAsStream("Sound of an Angel.mp3");
                binput = new BufferedInputStream(in);
                player = new Player(binput);
            } else {
                // With no file chosen, arquivo is null and FileInputStream throws
                // NullPointerException, caught below to ask for a song.
                finput = new FileInputStream(arquivo);
                binput = new BufferedInputStream(finput);
                player = new Player(binput);
            }
            if (tocando != null) {
                tocando.close();
            }
            Player novo = player;
            // Player.play blocks until the stream ends or the player is closed, so it runs off the
            // event thread to keep the buttons responsive.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Plays the player made above, whatever the field holds by the time this runs.
                        novo.play(); // try to play with player
                    } catch (JavaLayerException ex) {
                        // Shown when decoding fails during playback, not when the player is made.
                        JOptionPane.showMessageDialog(null, "Erro ao ler arquivo.");
                    }
                }
            }).start();
        } catch (JavaLayerException | FileNotFoundException ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        } catch (NullPointerException e) {
            JOptionPane.showMessageDialog(null, "É necessário selecionar uma música para ser reproduzida.");
        }

    }

    public void pause() {
        // Before any play, player is null; the NullPointerException is swallowed by the empty
        // catch, so nothing changes.
        try {
            // the default song is read from a resource, so there may be no file stream
            if (finput != null) {
                // available counts the bytes not yet read from the file at the moment of pausing.
                stopped = finput.available();
            }
            // The player is closed before its streams, so its thread is not left reading a
            // closed stream.
            player.close();
            // Clearing the field leaves the next play with no earlier player to close.
            player = null;
            if (finput != null) {
                finput.close();
                finput = null;
            }
            binput.close();
            binput = null;

            if (valid) {
                canResume = true;
            }
        } catch (Exception e) {

        }
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        Reprodutor r = new Reprodutor();
        r.setSize(500, 100);
        r.setLayout(new FlowLayout());
        r.setLocationRelativeTo(null);
        r.setVisible(true);

        /*
         * set look and feel of the application
         */
        try {
            // Runs after the frame is shown, so the frame is refreshed to take the chosen look and
            // feel.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                // Only a look and feel named "Windows" is applied; where none is installed the
                // loop ends and the default stays.
                if ("Windows".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    javax.swing.SwingUtilities.updateComponentTreeUI(r);
                    break;
                }
            }
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException
                | javax.swing.UnsupportedLookAndFeelException ex) {
            Logger.getLogger(FileChoose.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

}
